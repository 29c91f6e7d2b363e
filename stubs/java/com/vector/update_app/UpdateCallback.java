// Stand-in for the update-app library (com.vector.update_app), which no registry serves:
// the hooks of an update check.
package com.vector.update_app;

public abstract class UpdateCallback {

    protected abstract UpdateAppBean parseJson(String json);

    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);

    protected abstract void onBefore();

    protected abstract void onAfter();

    protected abstract void noNewApp(String error);
}
