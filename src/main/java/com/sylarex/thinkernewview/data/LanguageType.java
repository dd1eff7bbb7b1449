package com.sylarex.thinkernewview.data;

/**
 * One host language offered by the server: English name, own name, code and whether it is the
 * chosen one.
 */
public class LanguageType {
    private String language;
    private String languageName;
    private short crop;
    private boolean isChoose;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public short getCrop() {
        return crop;
    }

    public void setCrop(short crop) {
        this.crop = crop;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
