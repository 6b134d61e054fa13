/*
 * Holds the four customer strings custno, custnme, scustname and ctatname, each with a getter and
 * a setter. ContactBean carries the same four fields, but unlike it this class doesn't extend
 * SociaxItem and has no derived values.
 */
package com.quareto.sociax.zhongli.bean;

public class LeaguerBean {

    private String custno;
    private String custnme;
    private String scustname;
    private String ctatname;

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getCustnme() {
        return custnme;
    }

    public void setCustnme(String custnme) {
        this.custnme = custnme;
    }

    public String getScustname() {
        return scustname;
    }

    public void setScustname(String scustname) {
        this.scustname = scustname;
    }

    public String getCtatname() {
        return ctatname;
    }

    public void setCtatname(String ctatname) {
        this.ctatname = ctatname;
    }
}
