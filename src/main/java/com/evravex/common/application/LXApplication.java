/*
 * Abstract multidex application that stores itself in a static field during onCreate. It lazily
 * builds service objects: transfer cache, preference store, network status monitor and provider
 * manager. It also keeps one shared list of picked image items. getInstance returns null until
 * onCreate runs, and the preference and network getters pass that static instance to their
 * constructors.
 */
package com.evravex.common.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.evravex.common.service.NetStatus;
import com.evravex.common.service.PreferenceStore;
import com.evravex.common.service.ProviderManager;
import com.evravex.common.service.TransferCache;
import com.evravex.common.service.impl.NetworkStatusMonitor;
import com.evravex.common.service.impl.PreferenceStoreImpl;
import com.evravex.common.service.impl.ProviderManagerImpl;
import com.evravex.common.service.impl.TransferCacheImpl;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class LXApplication extends MultiDexApplication {

  private static LXApplication application;
  private TransferCache transferCache;
  private PreferenceStore preference;
  private NetStatus netStatusManager;
  private ProviderManager providerManager;

  /**
   * One list per process; getImageItem returns this live list, so changes by any caller are seen
   * by all.
   */
  private final List<ImageItem> listimageitem = new ArrayList<>();

  private static RefWatcher refWatcher;

  public static LXApplication getInstance() {
    return application;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before the initializer runs, so code called during initialization can use
    // getInstance.
    application = this;
    initLeakMemory(application);
    ApplicationInitializer.initialize(application);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installs the secondary dex files before onCreate, so classes in them can be loaded during
    // creation.
    MultiDex.install(this);
  }

  public void addImageItem(ImageItem item) {
    listimageitem.add(item);
  }

  public List<ImageItem> getImageItem() {
    return listimageitem;
  }

  public TransferCache getTransferCache() {
    // Each service getter builds its object on the first call and returns the same one afterwards.
    if (transferCache == null) {
      transferCache = new TransferCacheImpl();
    }
    return transferCache;
  }

  public PreferenceStore getPreference() {
    if (null == preference) {
      preference = new PreferenceStoreImpl(application);
    }
    return preference;
  }

  public NetStatus getNetStatusManager() {
    if (null == netStatusManager) {
      netStatusManager = new NetworkStatusMonitor(application);
    }
    return netStatusManager;
  }

  public ProviderManager getProviderManager() {
    if (null == providerManager) {
      providerManager = new ProviderManagerImpl();
    }
    return providerManager;
  }

  public static RefWatcher getRefWatcher(Context context) {
    LXApplication application = (LXApplication) context.getApplicationContext();
    return refWatcher;
  }

  private static void initLeakMemory(Application application) {
    if (LeakCanary.isInAnalyzerProcess(application)) {
    }

  }
}
