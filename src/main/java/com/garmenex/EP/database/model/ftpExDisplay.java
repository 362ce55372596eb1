/*
 * Lists the zip files to fetch for each language, as Gson fills them.
 */
package com.garmenex.EP.database.model;

import java.util.ArrayList;

/** The exhibitor zips to fetch, by language. */
public class ftpExDisplay {

    public ArrayList<String> fileEN, fileSC, fileTC;
}
