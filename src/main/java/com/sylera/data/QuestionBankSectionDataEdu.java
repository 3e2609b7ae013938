package com.sylera.data;

/**
 * 描述：题库章节的商品（收费服务）数据格式，与真题、押题的商品相同
 */
public class QuestionBankSectionDataEdu extends QuestionBankPayDataEdu {
}
