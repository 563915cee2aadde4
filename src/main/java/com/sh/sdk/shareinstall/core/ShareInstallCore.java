/*
 * Singleton entry point that starts the SDK's install, wake-up and statistics features and answers
 * app queries once remote configuration is available. init stores the application context and the
 * manifest app key. It runs the one-time setup of the device, launch and stats modules and
 * registers a ConfigListener that reports success or failure to the caller. getInstall, getWakeUp,
 * reportRegister and the stats-triggered reportStatistics each register their own listener on
 * ConfigManager and remove it once the config loads or fails, so their work waits for the config.
 * All of them pass appContext, which only init sets, so init is expected to run first.
 */
package com.sh.sdk.shareinstall.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lockscreen.news.util.NewsUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.business.helper.InstallHelper;
import com.sh.sdk.shareinstall.business.helper.StartupHelper;
import com.sh.sdk.shareinstall.business.helper.StatisticsHelper;
import com.sh.sdk.shareinstall.business.helper.WakeUpHelper;
import com.sh.sdk.shareinstall.business.manager.AppInfoManager;
import com.sh.sdk.shareinstall.business.manager.ConfigManager;
import com.sh.sdk.shareinstall.business.manager.EnvironmentManager;
import com.sh.sdk.shareinstall.business.manager.LaunchManager;
import com.sh.sdk.shareinstall.business.manager.callback.ConfigListener;
import com.sh.sdk.shareinstall.business.util.ChannelUtils;
import com.sh.sdk.shareinstall.business.util.DeviceUtils;
import com.sh.sdk.shareinstall.business.util.ManifestUtils;
import com.sh.sdk.shareinstall.business.util.SpUtils;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetStatisticsListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.sh.sdk.shareinstall.model.DataConfig;
import com.sh.sdk.shareinstall.stats.StatsManager;
import com.sh.sdk.shareinstall.stats.cache.CacheRegistry;
import com.sh.sdk.shareinstall.stats.cache.StatsCache;
import com.sh.sdk.shareinstall.stats.callback.StatsCallback;
import com.sh.sdk.shareinstall.stats.callback.StatsCallbackListener;
import com.sh.sdk.shareinstall.stats.log.LogConfig;
import com.sh.sdk.shareinstall.stats.net.NetRegistry;
import com.sh.sdk.shareinstall.stats.net.StatsNet;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;
import com.sh.sdk.shareinstall.support.impl.DefaultStatsSupport;
import com.sh.sdk.shareinstall.support.net.NetManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 深度融合统计SDK核心功能处理类
 *
 */
public class ShareInstallCore {

    private static ShareInstallCore instance = null;

    /**
     * Stays true until the first init call that passes the context and app key checks; it keeps
     * initSdk and initModules from running twice.
     */
    private AtomicBoolean needInit = new AtomicBoolean(true);
    /**
     * Loaded from the is_si_first preference in initSdk; it stays true in memory for the rest of
     * the process even after markFirstLaunchDone stores false.
     */
    protected AtomicBoolean firstLaunch = new AtomicBoolean(true);
    protected Context appContext;
    protected String appKey;
    /**
     * Handed over by StatsManager through onCallbackReady and null until then, which is why every
     * use is null-checked.
     */
    private StatsCallback installCallback;

    private ShareInstallCore() {
    }

    /**
     * Creates the instance once, checking again inside the lock on the ShareInstall class so two
     * racing first calls do not both construct it.
     */
    public static ShareInstallCore getInstance() {
        if (instance == null) {
            synchronized (ShareInstall.class) {
                if (instance == null) {
                    instance = new ShareInstallCore();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化sdk
     *
     * @param context  上下文
     * @param listener 初始化回调
     */
    public void init(Context context, String channelCode, SDKInitListener listener) {
        if (NewsUtils.isNull(context)) {
            notifyInitError(listener, "context不能为空");
            return;
        }
        // The application context is stored before the app key check, so even a call that fails
        // the check replaces appContext.
        appContext = context.getApplicationContext();
        appKey = ManifestUtils.getAppKey(appContext);
        // This returns before needInit changes, so a later init with a configured key still runs
        // the setup.
        if (TextUtils.isEmpty(appKey)) {
            notifyInitError(listener, "请在AndroidManifest.xml中配置ShareInstall提供的AppKey");
            return;
        }

        // 是否需要初始化
        if (NewsUtils.isNull(needInit)) {
            needInit = new AtomicBoolean(true);
        }
        // Only the first successful call runs setup; later calls skip it but still register a new
        // config listener and get their own callback.
        if (needInit.get()) {
            needInit.set(false);
            initSdk(appContext, channelCode);
            initModules();
        }
        // 全局监听
        ConfigManager.getInstance().addListener(appContext, new ConfigListener() {
            @Override
            public void onConfigLoaded(final DataConfig dataConfig) {
                // Removed first so this listener fires once; a null config is then handled as a
                // failure through onConfigFailed.
                removeListener(this);
                notifyConfigFinished();
                if (NewsUtils.isNull(dataConfig)) {
                    onConfigFailed();
                    return;
                }
                if (!NewsUtils.isNull(installCallback)) {
                    installCallback.onConfigLoaded();
                }

                // The caller hears success before the first-launch flag is persisted as false, and
                // only a loaded config does this; a cached or failed config leaves the stored flag
                // true for the next start.
                notifyInitSuccess(listener);
                markFirstLaunchDone();
            }

            @Override
            public void onConfigCached(DataConfig dataConfig) {
                // The listener is not removed on a cached config, so it still receives the later
                // loaded or failed call.
                notifyConfigFinished();
                if (NewsUtils.isNull(dataConfig)) {
                    onConfigFailed();
                    return;
                }

                if (NewsUtils.isNull(installCallback)) {
                    return;
                }

                String version = dataConfig.getVersion() + "";
                installCallback.onConfigCached(version);
            }

            @Override
            public void onConfigFailed() {
                removeListener(this);
                notifyConfigFinished();

                if (!NewsUtils.isNull(installCallback)) {
                    installCallback.onConfigFailed();
                    installCallback.onPreConfigFailed();
                }

                // The stats failure callbacks run before the caller's listener sees the error.
                notifyInitError(listener, "云控参数获取失败");
            }

            private void notifyConfigFinished() {
                StatsManager.getInstance().onConfigFinished();
            }
        });
    }

    private void removeListener(ConfigListener listener) {
        if (NewsUtils.isNull(listener)) {
            return;
        }

        ConfigManager.getInstance().removeListener(listener);
    }

    /**
     * A null listener means the caller asked for no callbacks, so the error is dropped.
     */
    private void notifyInitError(SDKInitListener listener, String errorMessage) {
        if (NewsUtils.isNull(listener)) {
            return;
        }

        listener.onError(errorMessage);
    }

    private void notifyInitSuccess(SDKInitListener listener) {
        if (NewsUtils.isNull(listener)) {
            return;
        }

        listener.onSuccess();
    }

    /**
     * Succeeds only if the config loads and StatsManager already reports registration; a failed
     * config or an unregistered state calls onError, and the loaded config itself is not
     * inspected.
     */
    public void reportRegister(OnReportRegisterListener listener) {
        ConfigManager.getInstance().addListener(appContext, new ConfigListener() {
            @Override
            public void onConfigLoaded(DataConfig dataConfig) {
                removeListener(this);
                if (StatsManager.getInstance().isRegistered()) {
                    if (!NewsUtils.isNull(listener)) {
                        listener.onSuccess();
                    }
                } else {
                    if (!NewsUtils.isNull(listener)) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onConfigFailed() {
                removeListener(this);
                if (!NewsUtils.isNull(listener)) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 判断是否是第一次启动
     *
     * @return true 是第一次启动
     */
    public boolean isFirstLaunch() {
        // A null flag counts as a first launch.
        if (NewsUtils.isNull(firstLaunch)) {
            return true;
        }
        return firstLaunch.get();
    }


    /**
     * The install query waits for the config because InstallHelper needs its params; a failed or
     * null config reports an empty string.
     */
    public void getInstall(final AppGetInstallListener listener) {
        ConfigManager.getInstance().addListener(appContext, new ConfigListener() {
            @Override
            public void onConfigLoaded(DataConfig dataConfig) {
                // 当前回调只需要一次
                if (NewsUtils.isNull(dataConfig)) {
                    // onConfigFailed removes this listener and reports the empty result, so the
                    // removal below is reached only with a usable config.
                    onConfigFailed();
                    return;
                }

                removeListener(this);

                new InstallHelper().getInstall(appContext, appKey, dataConfig.getParams(), listener);
            }

            @Override
            public void onConfigFailed() {
                removeListener(this);

                if (!NewsUtils.isNull(listener)) {
                    listener.onGetInstallFinish("");
                }
            }
        });
    }

    /**
     * Unlike getInstall, the loaded config is only waited for, not checked or used; a failure
     * reports an empty string.
     */
    public void getWakeUp(final Intent intent, final AppGetWakeUpListener listener) {
        ConfigManager.getInstance().addListener(appContext, new ConfigListener() {
            @Override
            public void onConfigLoaded(DataConfig dataConfig) {
                removeListener(this);
                new WakeUpHelper().getWakeUp(appContext, intent, appKey, listener);
            }

            @Override
            public void onConfigFailed() {
                removeListener(this);
                if (!NewsUtils.isNull(listener)) {
                    listener.onGetWakeUpFinish("");
                }
            }
        });
    }

    public boolean checkInstallParams(
            String firstInstall,
            String serverTime,
            String logUrl,
            String logInterval,
            String logBatch,
            String logCount,
            String authority) {
        return StatsManager.getInstance()
                .checkInstallParams(firstInstall, serverTime, logUrl, logInterval, logBatch, logCount, authority);
    }

    /**
     * 注册网络与缓存实现并初始化统计模块
     */
    private void initModules() {
        LogConfig.getInstance().configure(false, false).setTag("main_");
        NetManager netManager = NetManager.getInstance();
        // Each implementation registered under key "1" is passed to its stats registry only when
        // registration returns true.
        if (netManager.registerNet("1")) {
            NetRegistry.getInstance().register((StatsNet) netManager.getNetImpl("1"));
        }

        LocalCacheManager cacheManager = LocalCacheManager.getInstance();
        if (cacheManager.registerCache("1")) {
            CacheRegistry.getInstance().register((StatsCache) cacheManager.getCacheImpl("1"));
        }

        StatsManager.getInstance().setSupport(new DefaultStatsSupport());
        // Links stats back to this class: onCallbackReady fills installCallback, and
        // onStatisticsRequested starts a config-gated statistics fetch.
        StatsManager.getInstance().setCallbackListener(new StatsCallbackListener() {
            @Override
            public void onCallbackReady(StatsCallback callback) {
                installCallback = callback;
            }

            @Override
            public void onStatisticsRequested() {
                reportStatistics();
            }
        });
        // StatsManager.init runs after the support and callback listener are set, so both are in
        // place when it starts.
        StatsManager.getInstance().init(appContext, appKey);
    }


    private void initSdk(final Context context, String channelCode) {
        if (NewsUtils.isNull(context)) {
            return;
        }

        AppInfoManager.getInstance().init(context);
        EnvironmentManager.init(context);

        if (NewsUtils.isNull(firstLaunch)) {
            firstLaunch = new AtomicBoolean(true);
        }
        // Defaults to true when the preference is absent, as on a fresh install;
        // markFirstLaunchDone later stores false.
        firstLaunch.set(SpUtils.getBoolean(context, "is_si_first", true));

        ChannelUtils.setChannelCode(channelCode);

        DeviceUtils.getInstance().init(context);

        LaunchManager.getInstance().init(appContext);
        StartupHelper.init(context);
    }

    private void markFirstLaunchDone() {
        // Only the preference is written; the in-memory firstLaunch flag is left unchanged.
        SpUtils.putBoolean(appContext, "is_si_first", false);
    }

    private void reportStatistics() {
        ConfigManager.getInstance().addListener(appContext, new ConfigListener() {
            @Override
            public void onConfigLoaded(DataConfig dataConfig) {
                removeListener(this);

                // A blank or null channel code counts as failure, and any other code is passed on
                // as success; without an installCallback the result is dropped.
                new StatisticsHelper().getStatistics(appContext, appKey, dataConfig.getParams(), new AppGetStatisticsListener() {
                    @Override
                    public void onGetStatisticsFinish(String channelCode, String version) {
                        if (NewsUtils.isNull(installCallback)) {
                            return;
                        }

                        if (NewsUtils.isBlankOrNull(channelCode)) {
                            installCallback.onStatisticsFailed();
                        } else {
                            installCallback.onStatisticsSuccess(channelCode);
                        }
                    }
                });
            }

            @Override
            public void onConfigFailed() {
                removeListener(this);

                if (!NewsUtils.isNull(installCallback)) {
                    installCallback.onStatisticsFailed();
                }
            }
        });
    }

    /**
     * Null until init has run.
     */
    public Context getContext() {
        return appContext;
    }
}
