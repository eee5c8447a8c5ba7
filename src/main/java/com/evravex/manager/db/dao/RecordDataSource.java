/*
 * Declares storage of UserAccount records, with lookup by recency and by name. It adds default
 * methods that are one-line aliases, each forwarding to a single abstract method with its argument
 * unchanged.
 */
package com.evravex.manager.db.dao;

import com.evravex.manager.account.UserAccount;

import java.util.List;

public interface RecordDataSource extends DataSource {

    void insert(UserAccount account);

    UserAccount findLatest();

    List<UserAccount> findAll();

    long findIdByName(String name);

    void remove(final UserAccount account);

    // Names used by CMYLoginActivity.
    default void saveAccount(UserAccount account) { insert(account); }

    /**
     * Returns whatever findLatest returns, including null if the implementation gives null.
     */
    default UserAccount getSelectedAccount() { return findLatest(); }

    default List<UserAccount> getAllAccounts() { return findAll(); }

    default long deleteAccount(String name) { return findIdByName(name); }

    default void setSelectedAccount(UserAccount account) { remove(account); }
}
