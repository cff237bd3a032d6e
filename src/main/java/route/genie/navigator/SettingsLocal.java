/*
 * Keeps local user preferences, here only a sound flag that defaults to true, in a lazily created
 * singleton. setSettings can replace it, and save writes it through SharedPreferencesManager.
 */
package route.genie.navigator;

import route.genie.navigator.Singleton.SharedPreferencesManager;

public class SettingsLocal {
    private static SettingsLocal ourInstance = null;
    protected boolean sound = true;


    public static SettingsLocal getInstance() {
        if(ourInstance == null) {
            ourInstance = new SettingsLocal();
        }
        return ourInstance;
    }

    public SettingsLocal() {
        defaultSettings();
    }

    /**
     * Writes the static field, so an object restored from storage becomes the one getInstance
     * returns.
     */
    public void setSettings(SettingsLocal settings) {
        SettingsLocal.ourInstance = settings;
    }

    public void defaultSettings() {
        this.sound = true;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * This saves the singleton rather than this object, so changes on an instance that setSettings
     * never installed are not stored.
     */
    public void save() {
        SharedPreferencesManager.getInstance().setSettingsLocal(getInstance());
    }
}
