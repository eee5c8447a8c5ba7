/*
 * The open and close pair that both the car and account data source interfaces extend.
 */
package com.evravex.manager.db.dao;

public interface DataSource {

    void open();

    void close();
}
