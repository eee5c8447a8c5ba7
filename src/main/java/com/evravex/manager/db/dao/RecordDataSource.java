package com.evravex.manager.db.dao;

import com.evravex.manager.account.UserAccount;

import java.util.List;

public interface RecordDataSource extends DataSource {

    void insert(UserAccount account);

    UserAccount findLatest();

    List<UserAccount> findAll();

    long findIdByName(String name);

    void remove(final UserAccount account);
}
