package com.sylera.data;

/**
 * 描述：试卷题型介绍数据格式
 */
public class TiXingJieShao {
    private String paperCatalogTitle;
    private String mask;

    public String getPaperCatalogTitle() {
        return paperCatalogTitle;
    }

    public String getMask() {
        return mask;
    }
}
