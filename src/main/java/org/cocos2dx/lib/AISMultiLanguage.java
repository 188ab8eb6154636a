/*
 * Holds the chosen language code in a lazily created singleton and picks the storage-permission
 * rationale for it, with English as the fallback.
 */
package org.cocos2dx.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AISMultiLanguage {

    private static final String ENGLISH = "en";
    private static final Map<String, String> STORAGE_RATIONALE = new HashMap<>();
    private static AISMultiLanguage instance;

    static {
        STORAGE_RATIONALE.put(ENGLISH, "Storage permission is needed to save the videos you download.");
        STORAGE_RATIONALE.put("fr", "L'accès au stockage est nécessaire pour enregistrer les vidéos téléchargées.");
    }

    private String language = ENGLISH;

    /**
     * Synchronized so two threads cannot both create an instance; the context is not used.
     */
    public static synchronized AISMultiLanguage getInstance(Context context) {
        if (instance == null) {
            instance = new AISMultiLanguage();
        }
        return instance;
    }

    /** Sets the language code, such as "en". */
    public void setLanguage(String code) {
        language = code;
    }

    public String getStorageRationaleMessage() {
        // English is used when isSuppoertedAllLanguages is false or the code has no entry, for
        // example "de" or null; only "en" and "fr" have entries.
        String message = AISActivity.isSuppoertedAllLanguages ? STORAGE_RATIONALE.get(language) : null;
        return message != null ? message : STORAGE_RATIONALE.get(ENGLISH);
    }
}
