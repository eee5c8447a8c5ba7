/*
 * Serves as the application class and the process-wide locator for shared services. onCreate
 * stores the instance in a static field, runs AppInitializer, then starts GrowingIO. Most getters
 * create their implementation on first call and return that same object afterwards. Only the two
 * database getters are synchronized. The getters at the end are alias names that forward to these
 * getters or to LXApplication's preference, transfer-cache and image-item getters.
 */
package com.evravex.manager.application;

import com.evravex.common.application.LXApplication;
import com.evravex.manager.activity.core.AdBannerController;
import com.evravex.manager.activity.core.CarManager;
import com.evravex.manager.activity.core.DialogFactory;
import com.evravex.manager.activity.core.GoodsOperations;
import com.evravex.manager.activity.core.PermissionRequester;
import com.evravex.manager.activity.core.impl.ActivityDialogs;
import com.evravex.manager.activity.core.impl.ApkUpdater;
import com.evravex.manager.activity.core.impl.CMYAdManager;
import com.evravex.manager.activity.core.impl.CarManagerImpl;
import com.evravex.manager.activity.core.impl.GoodsViewRenderer;
import com.evravex.manager.constant.AccountManager;
import com.evravex.manager.constant.Clearable;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.constant.HttpClient;
import com.evravex.manager.constant.ImageLoader;
import com.evravex.manager.constant.ManagerMarker;
import com.evravex.manager.constant.Refreshable;
import com.evravex.manager.contract.impl.AccountDao;
import com.evravex.manager.contract.impl.AccountManagerImpl;
import com.evravex.manager.contract.impl.CarDao;
import com.evravex.manager.contract.impl.GlideImageLoader;
import com.evravex.manager.contract.impl.LoadStateViews;
import com.evravex.manager.contract.impl.NetEnvironmentImpl;
import com.evravex.manager.contract.impl.NetworkChangeMonitor;
import com.evravex.manager.contract.impl.NullDataManager;
import com.evravex.manager.db.dao.CarDataSource;
import com.evravex.manager.db.dao.RecordDataSource;
import com.evravex.manager.network.HttpRequestSender;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;

/**
 * 继承{@link LXApplication},采用单例方法.
 */
public class CMYApplication extends LXApplication {

    /**
     * Null until onCreate runs, so getInstance() called before then returns null.
     */
    private static CMYApplication application = null;

    private AccountManager accountManager;
    private ManagerMarker broadcastManager;
    private RecordDataSource dbManager;
    private CarManager carManager;
    private GoodsOperations goodsManager;
    private CarDataSource carDBManager;
    private DialogFactory dialogManager;
    private PermissionRequester updateManager;
    private EnvironmentConfig environmentManager;
    private Refreshable netStatusManager;
    private AdBannerController adManager;
    private Clearable mViewCacheManager;
    private ImageLoader imageLoaderManager;
    private com.evravex.manager.activity.core.MainActionManager mMainActionManager;
    private HttpClient mOkHttpManager;

    public static CMYApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before AppInitializer.initialize, which calls getInstance() to open the
        // databases. If the order were swapped, that call would hit null and the catch would abort
        // the rest of startup.
        application = this;
        AppInitializer.initialize(application);
        // GrowingIO starts after the background initialization thread has been launched, with a
        // fixed channel string.
        Configuration configuration = new Configuration().useID().trackAllFragments().setChannel("huawei");
        GrowingIO.startWithConfiguration(this, configuration);
    }

    /**
     * 实例化CarDBManager
     */
    public synchronized CarDataSource getCarDBManager() {
        // Synchronized on the application so concurrent first calls still create a single CarDao;
        // initialize opens it during onCreate.
        if (carDBManager == null) {
            carDBManager = new CarDao(application);
        }
        return carDBManager;
    }

    /**
     * 实例化DBManager
     */
    public synchronized RecordDataSource getDBManager() {
        // Same lazy, synchronized pattern as getCarDBManager, backed by AccountDao; also opened
        // during onCreate.
        if (dbManager == null) {
            dbManager = new AccountDao(application);
        }
        return dbManager;
    }

    /**
     * 实例化AccountManager
     */
    public AccountManager getAccountManager() {
        if (accountManager == null) {
            accountManager = new AccountManagerImpl();
        }
        return accountManager;
    }

    /**
     * 实例化NetStatusManager
     */
    @Override
    public Refreshable getNetStatusManager() {
        // Overrides LXApplication's getter, so code in the base class also gets this
        // NetworkChangeMonitor.
        if (netStatusManager == null) {
            netStatusManager = new NetworkChangeMonitor(application);
        }
        return netStatusManager;
    }

    /**
     * 实例化CarManager
     */
    public CarManager getCarManager() {
        if (carManager == null) {
            carManager = new CarManagerImpl();
        }
        return carManager;
    }

    public GoodsOperations getGoodsManager() {
        if (goodsManager == null) {
            goodsManager = new GoodsViewRenderer();
        }
        return goodsManager;
    }

    /**
     * 实例化BroadcastManager
     */
    public ManagerMarker getBroadcastManager() {
        if (broadcastManager == null) {
            broadcastManager = new NullDataManager();
        }
        return broadcastManager;
    }

    /**
     * 实例化DialogManager
     */
    public DialogFactory getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new ActivityDialogs();
        }
        return dialogManager;
    }

    /**
     * 实例化UpdateManager
     */
    public PermissionRequester getUpdateManager() {
        if (updateManager == null) {
            updateManager = new ApkUpdater();
        }
        return updateManager;
    }

    /**
     * 实例化EnvironmentManager
     */
    public EnvironmentConfig getEnvironmentManager() {
        if (environmentManager == null) {
            environmentManager = new NetEnvironmentImpl();
        }
        return environmentManager;
    }

    public AdBannerController getAdManager() {
        if (adManager == null) {
            adManager = new CMYAdManager();
        }
        return adManager;
    }

    public ImageLoader getImageLoaderManager() {
        if (imageLoaderManager == null) {
            imageLoaderManager = new GlideImageLoader(application);
        }
        return imageLoaderManager;
    }

    public com.evravex.manager.activity.core.MainActionManager getMainActionManager() {
        if (mMainActionManager == null) {
            // When setMainActionManager has not been called, this calls
            // StatisticsManager.getInstance().finishApp(0). It then returns the field, which is
            // still null.
            StatisticsManager.getInstance().finishApp(0);
        }
        return mMainActionManager;
    }

    /**
     * The only place the field is assigned; passing null puts getMainActionManager back on its
     * finishApp(0) path.
     */
    public void setMainActionManager(com.evravex.manager.activity.core.MainActionManager mainActionManager) {
        this.mMainActionManager = mainActionManager;
    }

    public HttpClient getOkHttpManager() {
        if (mOkHttpManager == null) {
            mOkHttpManager = new HttpRequestSender();
        }
        return this.mOkHttpManager;
    }

    /*
     * Names the older screens use for the getters above and in LXApplication.
     */
    public com.evravex.common.service.PreferenceStore getPreferences() {
        // getPreferences and getPrefs both return the same store as LXApplication's getPreference.
        return getPreference();
    }

    public com.evravex.common.service.PreferenceStore getPrefs() {
        return getPreference();
    }

    /**
     * getCache and getObjectCache both forward to getTransferCache.
     */
    public com.evravex.common.service.TransferCache getCache() {
        return getTransferCache();
    }

    public com.evravex.common.service.TransferCache getObjectCache() {
        return getTransferCache();
    }

    public ImageLoader getImageLoader() {
        return getImageLoaderManager();
    }

    public AccountManager getAccount() {
        return getAccountManager();
    }

    public AccountManager getAccountStore() {
        return getAccountManager();
    }

    public CarManager getCarHelper() {
        return getCarManager();
    }

    public CarManager getCarArchivesManager() {
        return getCarManager();
    }

    /**
     * Asks the car manager on every call, so the result follows whatever car the manager currently
     * holds.
     */
    public com.evravex.manager.response.car.CMYCarArchives getCurrentCar() {
        return getCarManager().getCurrentCar();
    }

    public com.evravex.manager.response.car.CMYCarArchives getCarInfo() {
        return getCarManager().getCurrentCar();
    }

    /**
     * These four names all forward to LXApplication's getImageItem.
     */
    public java.util.List<com.ralvotro.multiphotopicker.model.ImageItem> getPhotoList() {
        return getImageItem();
    }

    public java.util.List<com.ralvotro.multiphotopicker.model.ImageItem> getPhotoItems() {
        return getImageItem();
    }

    public java.util.List<com.ralvotro.multiphotopicker.model.ImageItem> getSelectedImages() {
        return getImageItem();
    }

    public java.util.List<com.ralvotro.multiphotopicker.model.ImageItem> getSelectedPhotos() {
        return getImageItem();
    }

    public Clearable getViewCacheManager() {
        // First created during onCreate, when AppInitializer calls clearAll on it.
        if (mViewCacheManager == null) {
            mViewCacheManager = new LoadStateViews(this);
        }
        return mViewCacheManager;
    }
}
