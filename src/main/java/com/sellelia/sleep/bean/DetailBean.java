package com.sellelia.sleep.bean;

/**
 * The answers of an assessment form page (forms 01 to 04), each 1 to 5. Forms 01 and 03 have five
 * questions, forms 02 and 04 six. Gson fills the fields by name, so each JSON key is the field's
 * name, and an unanswered question stays null and is left out when sent.
 */
public class DetailBean {

    private Integer Q1;
    private Integer Q2;
    private Integer Q3;
    private Integer Q4;
    private Integer Q5;
    private Integer Q6;
}
