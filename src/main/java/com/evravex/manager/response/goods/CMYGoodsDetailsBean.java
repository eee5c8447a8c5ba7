/*
 * Holds a product detail response. It has a ProductInfoBean with the product's own fields, its
 * car, promotion data and the city stations it is offered in, plus a list of ProductPropertiesBean
 * options, each with its own price. Stations nest one level further into their districts. Every
 * type only stores values through getters and setters, so validation, formatting and choosing a
 * property are left to callers. Many field names keep the capitalised keys that CMYGoods reads
 * from JSON, such as Price, ListImg and ProductDetail.
 */
package com.evravex.manager.response.goods;

import com.evravex.manager.response.BaseResponse;

import java.util.List;

public class CMYGoodsDetailsBean extends BaseResponse {

    /**
     * Null until set, so code reading product fields should check it first.
     */
    private ProductInfoBean productInfo;
    /**
     * Each entry has its own Price string, separate from the Price in ProductInfoBean; the list
     * may be null or empty if never filled.
     */
    private List<ProductPropertiesBean> productProperties;

    public ProductInfoBean getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfoBean productInfo) {
        this.productInfo = productInfo;
    }

    public List<ProductPropertiesBean> getProductProperties() {
        return productProperties;
    }

    public void setProductProperties(List<ProductPropertiesBean> productProperties) {
        this.productProperties = productProperties;
    }

    /**
     * Most values are Strings, but CityStationId, IsOfferProduct, SoldCount and repoId are
     * primitive ints that read 0 when unset, and canBuy and hasCbkPromotion read false.
     */
    public static class ProductInfoBean extends BaseResponse {

        private String Category;
        /**
         * An int here, while CityStationsBean and CMYGoods keep CityStationId as a String, so one
         * side must be converted before comparing; for example, "12" parses to 12.
         */
        private int CityStationId;
        private List<CityStationsBean> CityStations;
        private String Deposit;
        private String DetailImg;
        private String IsDepositProduct;
        private String IsFixed;
        private String IsNew;
        private int IsOfferProduct;
        private String LastSaleCount;
        private String ListImg;
        private String Name;
        private String NeedTest;
        /**
         * Kept as a String with no numeric parsing; priceDesc is a separate text field, and
         * nothing here ties the two together.
         */
        private String Price;
        private String ProductDetail;
        /**
         * A String here, whereas CMYShortGoods stores ProductID as an int, so moving between them
         * needs a conversion; for example, "1001" parses to 1001.
         */
        private String ProductID;
        /**
         * An int here while CMYGoods keeps SoldCount as a String.
         */
        private int SoldCount;
        private boolean canBuy;
        /**
         * This CarInfoBean is its own nested type, distinct from the countdown beans' CarInfoBean
         * classes even though the fields match.
         */
        private CarInfoBean carInfo;
        private String cbkPromotionDesc;
        private String cbkPromotionIcon;
        private boolean hasCbkPromotion;
        private String priceDesc;
        /**
         * Primitive int, so nothing here tells an unset id apart from a real 0.
         */
        private int repoId;

        public String getCategory() {
            return Category;
        }

        public void setCategory(String category) {
            Category = category;
        }

        public int getCityStationId() {
            return CityStationId;
        }

        public void setCityStationId(int cityStationId) {
            CityStationId = cityStationId;
        }

        public String getDeposit() {
            return Deposit;
        }

        public void setDeposit(String deposit) {
            Deposit = deposit;
        }

        public String getDetailImg() {
            return DetailImg;
        }

        public void setDetailImg(String detailImg) {
            DetailImg = detailImg;
        }

        public String getIsDepositProduct() {
            return IsDepositProduct;
        }

        public void setIsDepositProduct(String isDepositProduct) {
            IsDepositProduct = isDepositProduct;
        }

        public String getIsFixed() {
            return IsFixed;
        }

        public void setIsFixed(String isFixed) {
            IsFixed = isFixed;
        }

        public String getIsNew() {
            return IsNew;
        }

        public void setIsNew(String isNew) {
            IsNew = isNew;
        }

        public int getIsOfferProduct() {
            return IsOfferProduct;
        }

        public void setIsOfferProduct(int isOfferProduct) {
            IsOfferProduct = isOfferProduct;
        }

        public String getLastSaleCount() {
            return LastSaleCount;
        }

        public void setLastSaleCount(String lastSaleCount) {
            LastSaleCount = lastSaleCount;
        }

        public String getListImg() {
            return ListImg;
        }

        public void setListImg(String listImg) {
            ListImg = listImg;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getNeedTest() {
            return NeedTest;
        }

        public void setNeedTest(String needTest) {
            NeedTest = needTest;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getProductDetail() {
            return ProductDetail;
        }

        public void setProductDetail(String productDetail) {
            ProductDetail = productDetail;
        }

        public String getProductID() {
            return ProductID;
        }

        public void setProductID(String productID) {
            ProductID = productID;
        }

        public int getSoldCount() {
            return SoldCount;
        }

        public void setSoldCount(int soldCount) {
            SoldCount = soldCount;
        }

        /**
         * Uses a get prefix rather than is for this boolean, so code that expects the is-style
         * name must call getCanBuy instead.
         */
        public boolean getCanBuy() {
            return canBuy;
        }

        public void setCanBuy(boolean canBuy) {
            this.canBuy = canBuy;
        }

        public CarInfoBean getCarInfo() {
            return carInfo;
        }

        public void setCarInfo(CarInfoBean carInfo) {
            this.carInfo = carInfo;
        }

        public String getCbkPromotionDesc() {
            return cbkPromotionDesc;
        }

        public void setCbkPromotionDesc(String cbkPromotionDesc) {
            this.cbkPromotionDesc = cbkPromotionDesc;
        }

        public String getCbkPromotionIcon() {
            return cbkPromotionIcon;
        }

        public void setCbkPromotionIcon(String cbkPromotionIcon) {
            this.cbkPromotionIcon = cbkPromotionIcon;
        }

        /**
         * The is prefix plus the field name gives the JavaBeans property hasCbkPromotion.
         */
        public boolean isHasCbkPromotion() {
            return hasCbkPromotion;
        }

        public void setHasCbkPromotion(boolean hasCbkPromotion) {
            this.hasCbkPromotion = hasCbkPromotion;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

        public int getRepoId() {
            return repoId;
        }

        public void setRepoId(int repoId) {
            this.repoId = repoId;
        }

        public List<CityStationsBean> getCityStations() {
            return CityStations;
        }

        public void setCityStations(List<CityStationsBean> cityStations) {
            CityStations = cityStations;
        }

        public static class CarInfoBean extends BaseResponse {

            private String carBrandLogo;
            private String carBrandName;
            private String carSeriesName;
            private String carYearName;
            private String plateNumber;

            public String getCarBrandLogo() {
                return carBrandLogo;
            }

            public void setCarBrandLogo(String carBrandLogo) {
                this.carBrandLogo = carBrandLogo;
            }

            public String getCarBrandName() {
                return carBrandName;
            }

            public void setCarBrandName(String carBrandName) {
                this.carBrandName = carBrandName;
            }

            public String getCarSeriesName() {
                return carSeriesName;
            }

            public void setCarSeriesName(String carSeriesName) {
                this.carSeriesName = carSeriesName;
            }

            public String getCarYearName() {
                return carYearName;
            }

            public void setCarYearName(String carYearName) {
                this.carYearName = carYearName;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public void setPlateNumber(String plateNumber) {
                this.plateNumber = plateNumber;
            }
        }

        /**
         * One city station with its name and districts; its id is a String, unlike the int
         * CityStationId on ProductInfoBean.
         */
        public static class CityStationsBean extends BaseResponse{

            private String CityStationId;
            private String CityStationName;
            /**
             * Declared with a wildcard element type, so entries are not typed as beans here;
             * readers must inspect or cast each element themselves.
             */
            private List<?> CityStations;
            /**
             * Null until set; each DistrictsBean pairs a district name with an int id.
             */
            private List<DistrictsBean> Districts;

            public String getCityStationId() {
                return CityStationId;
            }

            public void setCityStationId(String cityStationId) {
                CityStationId = cityStationId;
            }

            public String getCityStationName() {
                return CityStationName;
            }

            public void setCityStationName(String cityStationName) {
                CityStationName = cityStationName;
            }

            public List<?> getCityStations() {
                return CityStations;
            }

            public void setCityStations(List<?> cityStations) {
                CityStations = cityStations;
            }

            public List<DistrictsBean> getDistricts() {
                return Districts;
            }

            public void setDistricts(List<DistrictsBean> districts) {
                Districts = districts;
            }

            public static class DistrictsBean extends BaseResponse{

                private String District;
                /**
                 * An int here, while CMYProductCityResponse keeps DistrictId as a String.
                 */
                private int DistrictId;

                public String getDistrict() {
                    return District;
                }

                public void setDistrict(String district) {
                    District = district;
                }

                public int getDistrictId() {
                    return DistrictId;
                }

                public void setDistrictId(int districtId) {
                    DistrictId = districtId;
                }
            }
        }
    }

    /**
     * One selectable property option; its PropertyID and Price are Strings, like the public fields
     * of CMYGoodsProperty.
     */
    public static class ProductPropertiesBean extends BaseResponse {

        private String Price;
        private String PropertyID;
        private String PropertyName;

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getPropertyID() {
            return PropertyID;
        }

        public void setPropertyID(String propertyID) {
            PropertyID = propertyID;
        }

        public String getPropertyName() {
            return PropertyName;
        }

        public void setPropertyName(String propertyName) {
            PropertyName = propertyName;
        }
    }
}
