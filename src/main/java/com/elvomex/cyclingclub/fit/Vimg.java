/*
 * Pairs an array of image strings with a page count.
 */
package com.elvomex.cyclingclub.fit;

class Vimg {
    int pages;
    String[] imgs;
    public Vimg(String[] imgs, int pages) {
        this.imgs = imgs;
        this.pages = pages;

    }
}
