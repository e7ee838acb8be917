/*
 * Immutable record set by the constructor and read through getters; keyLanguage is the locale
 * code, nameLanguage the text shown, and flag a drawable resource id.
 */
package com.galrifen.ios_control_center.model;

/**
 * A language offered on the first run and in the language dialog: its locale code, its own name
 * and its flag drawable.
 */
public class Language {
    private final String keyLanguage;
    private final String nameLanguage;
    private final int flag;

    public Language(String keyLanguage, String nameLanguage, int flag) {
        this.keyLanguage = keyLanguage;
        this.nameLanguage = nameLanguage;
        this.flag = flag;
    }

    public String getKeyLanguage() {
        return keyLanguage;
    }

    public String getNameLanguage() {
        return nameLanguage;
    }

    public int getFlag() {
        return flag;
    }
}
