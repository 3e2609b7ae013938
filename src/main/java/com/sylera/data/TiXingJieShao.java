/*
 * Holds one entry of a paper's section-introduction list. QuestionsActivity parses these from the
 * catalog response with Gson into a list.
 */
package com.sylera.data;

import java.io.Serializable;

/**
 * 描述：试卷题型介绍数据格式
 */
public class TiXingJieShao implements Serializable {
    private String paperCatalogTitle;
    private String mask;

    public String getPaperCatalogTitle() {
        return paperCatalogTitle;
    }

    public String getMask() {
        return mask;
    }
}
