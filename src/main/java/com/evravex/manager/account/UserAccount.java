/*
 * Value holder that pairs a user name with a select string, both fixed at construction and read
 * through getters; toString renders them, together with pwd, in one bracketed line.
 */
package com.evravex.manager.account;

public class UserAccount {

    private String pwd;
    /**
     * 用户名
     */
    private String name;
    private String select;

    public UserAccount(String name, String select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getSelect() {
        return select;
    }

    @Override
    public String toString() {
        return "CMYUserAccount [name=" + name + ", pwd=" + pwd + ", select="
                + select + "]";
    }

}
