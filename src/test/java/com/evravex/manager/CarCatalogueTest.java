/*
 * Reads the car catalogue through the application's CarDataSource and checks each level of its
 * tree. It lists the brands first, then looks up categories by a parent id and a level number. The
 * last lookup returns an empty list when an id is asked for at a level it does not belong to.
 */
package com.evravex.manager;

import static org.junit.Assert.assertEquals;

import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.db.dao.CarDataSource;
import com.evravex.manager.response.car.CMYCarBrand;
import com.evravex.manager.response.car.CMYCarCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The car catalogue database that the brand, series, year and model pickers read. */
@RunWith(RobolectricTestRunner.class)
public class CarCatalogueTest {

    @Test
    public void brandsAndEachLevelOfTheTreeComeFromTheShippedCatalogue() {
        CarDataSource cars = CMYApplication.getInstance().getCarDBManager();
        List<CMYCarBrand> brands = cars.getCarBrands();
        assertEquals(3, brands.size());
        assertEquals("大众", brands.get(0).Name);
        // The second argument picks the level. The ids used here get one digit longer per level:
        // brand "1" at level 2 gives series, series "11" at level 3 gives years, and year "111" at
        // level 4 gives model types.
        List<CMYCarCategory> series = cars.getCarCategories("1", "2");
        assertEquals(2, series.size());
        assertEquals("朗逸", series.get(0).Name);
        assertEquals(2, cars.getCarCategories("11", "3").size());
        assertEquals("1.6L 自动舒适版", cars.getCarCategories("111", "4").get(0).Name);
        // The year id asked for at the series level finds no rows, so a mismatched id and level
        // give an empty list rather than an error.
        assertEquals(0, cars.getCarCategories("111", "2").size());
    }
}
