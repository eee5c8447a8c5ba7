/*
 * Defines car data access on top of the open and close pair: categories filtered by parent id and
 * level, passed as strings, all brands, and saving categories. getCarBrands and getCarCategories
 * forward to the query methods unchanged.
 */
package com.evravex.manager.db.dao;

import com.evravex.manager.response.car.CMYCarBrand;
import com.evravex.manager.response.car.CMYCarCategory;

import java.util.List;

public interface CarDataSource extends DataSource {

    List<CMYCarCategory> queryCategories(final String pid, final String level);

    List<CMYCarBrand> queryBrands();

    /** Stores the categories, each replacing the row of its id. */
    void saveCarCategories(List<CMYCarCategory> categories);

    default List<CMYCarBrand> getCarBrands() {
        return queryBrands();
    }

    default List<CMYCarCategory> getCarCategories(String pid, String level) {
        return queryCategories(pid, level);
    }
}
