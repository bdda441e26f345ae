/*
 * Process-wide singleton. On init it keeps the application context, registers a receiver for a
 * package-derived action, and on a background thread reconciles a per-day counter stored in
 * preferences. It then registers a receiver for the actions of the cached config, and loads a
 * fresh config when the loader reports one is needed. The fresh config re-registers that receiver,
 * then resets and updates ConditionManager. Each receiver re-registration first tries to
 * unregister the previous one. Registration runs on the main thread, while preference, config and
 * cache work goes through TaskExecutor.
 */
package com.dorvalor.plugin.core.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvalor.plugin.config.ConfigLoader;
import com.dorvalor.plugin.config.PluginConfig;
import com.dorvalor.plugin.core.ActionReceiver;
import com.dorvalor.plugin.core.ConditionManager;
import com.dorvalor.plugin.core.PackageReceiver;
import com.dorvalor.plugin.core.callback.ConfigCallback;
import com.dorvalor.plugin.core.model.Condition;
import com.dorvalor.plugin.core.util.ActionUtil;
import com.dorvalor.plugin.core.util.CacheUtil;
import com.dorvalor.plugin.core.util.ConfigHandler;
import com.dorvalor.plugin.core.util.ContextUtil;
import com.dorvalor.plugin.core.util.DynamicConfig;
import com.dorvalor.plugin.core.util.PreferenceUtil;
import com.dorvalor.plugin.core.util.thread.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DorvalorManager {
    /**
     * Created lazily by getInstance; getContext returns null until init has stored a context.
     */
    private static DorvalorManager instance;
    private Context context;

    /** 日期是否变更 */
    private boolean dateChanged;
    /** 当日计数 */
    private int dailyCount = -1;
    /**
     * Bound to the main looper, so everything posted through runOnMain and postDelayed runs on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static DorvalorManager getInstance() {
        if (instance == null) {
            synchronized (DorvalorManager.class) {
                instance = new DorvalorManager();
            }
        }

        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    private BroadcastReceiver actionReceiver;
    private BroadcastReceiver packageReceiver;

    /**
     * 初始化
     */
    public final void init(final Context context) {
        // A null context is ignored and leaves the manager without a context.
        if (context == null) {
            return;
        }

        try {
            this.context = context.getApplicationContext();
            // The context is already stored when init is skipped here, so getContext still works,
            // but no receivers are registered and daily state is never read.
            if (ContextUtil.shouldSkipInit(context)) {
                return;
            }

            try {
                // Removes a receiver from an earlier init so that repeated init calls don't stack
                // registrations; any failure is ignored.
                if (packageReceiver != null) {
                    DorvalorManager.getInstance().getContext().unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            } catch (Throwable ignored) {
            }

            try {
                // 注册以包名生成的自定义广播
                packageReceiver = new PackageReceiver();
                IntentFilter packageFilter = new IntentFilter();
                String packageName = this.context.getPackageName();
                // The action is built from the package name repeated twice, for example a.b gives
                // buildAction("a.ba.b"), so it differs per app.
                packageFilter.addAction(ActionUtil.buildAction(packageName + packageName));
                this.context.registerReceiver(packageReceiver, packageFilter);
            } catch (Throwable ignored) {
            }


            // Daily state, receiver refresh and config loading finish after init returns, so
            // getDailyCount can still be -1 right after init.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 初始化当日
                    initDailyState(context);
                }
            });
        } catch (Throwable ignored) {
        }
    }


    /**
     * 初始化每日计数
     */
    private void initDailyState(Context context) {
        boolean needReset = false;

        // The value is stored as yyyyMMdd-count. Today's value sets dailyCount from the count
        // part, or 1 if that part is not a number. A value from another day, or an empty one, is
        // rewritten as today's date plus -1 and dailyCount becomes 1. For example, today-4 gives
        // 4, while an earlier day-9 gives 1 and sets dateChanged.
        String info = PreferenceUtil.getString(this.context, "dorvalor", "P_IL_O", "");
        dateChanged = false;

        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        String date = yyyyMMdd.format(new Date());

        // A null value skips both branches, so nothing is written and dailyCount keeps its
        // previous value.
        if (info != null) {
            if (!TextUtils.isEmpty(info)) {
                final String[] split = info.split("-");
                // 为当天时间
                if (TextUtils.equals(split[0], date)) {
                    try {
                        dailyCount = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dailyCount = 1;
                    }
                } else {
                    needReset = true;
                    // Only a stored value from a different day counts as a date change; an empty
                    // value resets the counter without setting the flag.
                    dateChanged = true;
                }
            } else {
                needReset = true;
            }
        }

        // 更新日期数据
        if (needReset) {
            PreferenceUtil.putString(this.context, "dorvalor", "P_IL_O", date + "-" + 1);
            dailyCount = 1;
        }

        // ConditionManager gets the flag before the field is cleared, so each change is passed on
        // once per call.
        ConditionManager.getInstance(context).setDateChanged(dateChanged);
        dateChanged = false;

        // Receivers and config are refreshed only after the counter is settled.
        refreshAds(context);
    }

    /**
     * Runs the same counter reconciliation as initDailyState, but it neither informs
     * ConditionManager nor refreshes receivers and config, and it reads only the stored context.
     */
    private void loadDailyState() {
        boolean needReset = false;
        String info = PreferenceUtil.getString(context, "dorvalor", "P_IL_O", "");
        dateChanged = false;
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        String date = yyyyMMdd.format(new Date());
        if (info != null) {
            if (!TextUtils.isEmpty(info)) {
                final String[] split = info.split("-");
                // 为当天时间
                if (TextUtils.equals(split[0], date)) {
                    try {
                        dailyCount = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        dailyCount = 1;
                    }
                } else {
                    needReset = true;
                    dateChanged = true;
                }
            } else {
                needReset = true;
            }
        }

        // 更新日期数据
        if (needReset) {
            PreferenceUtil.putString(context, "dorvalor", "P_IL_O", date + "-" + 1);
            dailyCount = 1;
        }
    }

    private void refreshAds(Context context) {
        // Receivers are registered from the cached config before any fresh load, so its actions
        // are listened for even when no update is fetched.
        registerActionReceiver(ConfigLoader.getInstance(context).getCachedConfig());
        loadConfig(context);
    }

    private static void noop() {
    }

    boolean started = false;

    /**
     * Only the first non-null config is accepted: it is handled now and again 120000 ms (2
     * minutes) later on the main thread, and later calls return at once. A null config leaves
     * started false, so a later call can still start.
     */
    public final synchronized void setAdConfig(final PluginConfig config) {
        if (this.started) {
            return;
        }

        if (config != null) {
            this.started = true;
            ConfigHandler.getInstance().handle(config);
            DorvalorManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConfigHandler.getInstance().handle(config);
                }
            }, 120000);
        }
    }

    public final void loadConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is fetched when the loader reports no update is needed; the receiver
                // registered from the cached config by refreshAds stays registered.
                if (ConfigLoader.getInstance(context).needsUpdate()) {
                    ConfigLoader.getInstance(context).load(new ConfigCallback() {

                        @Override
                        public final void onConfigLoaded(PluginConfig config) {
                            registerActionReceiver(config);
                            // ConditionManager is reset before it receives the new config's
                            // conditions, and the action receiver has already been re-registered
                            // for the new config.
                            ConditionManager.getInstance(DorvalorManager.this.context).reset();
                            final Set<Condition> conditionSet = config.getConditions();
                            ConditionManager.getInstance(DorvalorManager.this.context).update(config, conditionSet);
                        }
                    });
                }
            }
        });
    }

    private void registerActionReceiver(final PluginConfig config) {
        // runOnMain moves the registration onto the main thread.
        runOnMain(new Runnable() {

            @Override
            public void run() {
                try {
                    if (DorvalorManager.this.context == null) {
                        return;
                    }

                    try {
                        if (actionReceiver != null) {
                            DorvalorManager.getInstance().getContext().unregisterReceiver(actionReceiver);
                            actionReceiver = null;
                        }
                    } catch (Throwable ignored) {
                    }

                    // 注册receiver
                    actionReceiver = new ActionReceiver();
                    IntentFilter receiverfilter = new IntentFilter();
                    List<String> actions = null;
                    if (config != null) {
                        actions = config.getActions();
                    }

                    // A null config or an empty action list produces a filter with no actions,
                    // which matches no broadcast, yet the receiver is still registered.
                    if (actions != null) {
                        int count = actions.size();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                receiverfilter.addAction(actions.get(i));
                            }
                        }
                    }
                    DorvalorManager.this.context.registerReceiver(actionReceiver, receiverfilter);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * 清除缓存数据
     */
    public final void clearCache(final String time) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Empties the stored P_CE_PE value, clears the cache for the given time, then
                // re-registers receivers and reloads config using the stored context.
                PreferenceUtil.putString(DorvalorManager.this.context, "dorvalor", "P_CE_PE", "");
                CacheUtil.clear(time);
                refreshAds(context);
            }
        });
    }

    /**
     * 设置动态配置数据
     */
    public final void setJsonConfig(final String json) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Parsing runs on the background thread, and invalid JSON is only logged, so
                    // DynamicConfig.data keeps its previous value.
                    DynamicConfig.data = new JSONObject(json);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns -1 until daily state has been read, and 1 or more after a reset.
     */
    public final int getDailyCount() {
        return dailyCount;
    }

    public final void setDailyCount(int count) {
        this.dailyCount = count;
    }

    private void runOnMain(Runnable r) {
        // Runs inline when already on the main thread; from any other thread it is posted and runs
        // later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public static void postBackground(Runnable r) {
        TaskExecutor.getInstance().execute(r);
    }

    private void removeCallback(Runnable r) {
        handler.removeCallbacks(r);
    }

    private static void postBackgroundDelayed(Runnable r, long delay) {
        TaskExecutor.getInstance().executeDelayed(r, delay);
    }

    /**
     * The delay is in milliseconds, and the runnable runs on the main thread.
     */
    public final void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }
}
