/*
 * Bundles a list of QuestionBankPayDataList entries, one QuestionBankPayDataEdu, one
 * QuestionBankPayDataCustomerGoods and a code string. Each part is set independently, so any of
 * them can be null while the others are present.
 */
package com.sylera.data;

import java.util.List;

public class QuestionBankPayData {

    private List<QuestionBankPayDataList> list;

    public List<QuestionBankPayDataList> getList() {
        return list;
    }

    public void setList(List<QuestionBankPayDataList> list) {
        this.list = list;
    }

    private QuestionBankPayDataEdu edu;
    private QuestionBankPayDataCustomerGoods customerGoods;
    /**
     * Kept as text; this class gives the value no meaning and does no comparison on it.
     */
    private String code;

    public QuestionBankPayDataEdu getEdu() {
        return edu;
    }

    public void setEdu(QuestionBankPayDataEdu edu) {
        this.edu = edu;
    }

    public QuestionBankPayDataCustomerGoods getCustomerGoods() {
        return customerGoods;
    }

    public void setCustomerGoods(QuestionBankPayDataCustomerGoods customerGoods) {
        this.customerGoods = customerGoods;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    
}
