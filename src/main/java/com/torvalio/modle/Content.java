/*
 * Serializable row model carrying a title, an icon int, a link string and an item count, totle,
 * which defaults to 0.
 */
package com.torvalio.modle;

import java.io.Serializable;

public class Content implements Serializable {

    public String title;
    public String link;
    public int img;
    public int totle=0;

    public Content(String tit, int icon, String lnk,int totle) {

        title = tit;
        link = lnk;
        img = icon;
        this.totle = totle;
    }

}
