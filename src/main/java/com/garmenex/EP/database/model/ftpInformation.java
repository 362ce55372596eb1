/*
 * Mirrors the JSON of the show's settings file. Gson matches keys to field names, so the
 * capitalised names and the spelling RegiterLink must stay as the file has them. Only contentList
 * is public; the rest is read through getters.
 */
package com.garmenex.EP.database.model;

/** The show's settings, Gson-read from Information/information.txt. */
public class ftpInformation {

    public ContentList contentList;
    private Advertisement Advertisement;
    private String RegiterLink;
    /** The last day of pre-registration, "yyyy-MM-dd". */
    private String PreRegEnd;

    public Advertisement getAdvertisement() {
        return Advertisement;
    }

    public String getRegiterLink() {
        return RegiterLink;
    }

    public String getPreRegEnd() {
        return PreRegEnd;
    }

    public static class ContentList {
        public String version;
        public ftpExDisplay display;
    }

    public static class Advertisement {
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
