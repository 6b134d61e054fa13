/*
 * Holds one contact's customer and user fields, avatar URLs, group signs and level, plus three
 * transient fields that aren't part of the record itself. getAlphabet derives an index letter from
 * a display name through FunctionPingYing and caches it in alphabet. isSelect and nonEnable are
 * flags that are set and read through their own accessors. Most record fields have getters only;
 * just the customer fields custno, custnme, scustname and ctatname also have setters.
 */
package com.quareto.sociax.zhongli.bean;

import android.text.TextUtils;

import com.quareto.sociax.t4.android.function.FunctionPingYing;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.tschat.teccent_tim.chat.bean.UserLvl;

import java.io.Serializable;
import java.util.List;

public class ContactBean extends SociaxItem {

    private String custno;
    private String custnme;
    private String scustname;
    private String ctatname;
    private int uid;
    private String uname;
    private int sex;
    private String location;
    private int province;
    private int city;
    private int area;
    private String intro;
    private AvatarBean avatar;
    private String remark;
    private int space_privacy;
    private String ytx_group;
    private List<ModelUser.UserSign> group;
    private UserLvl user_lvl;
    /**
     * Cache for getAlphabet: it is null until the first call and is never cleared, so a later
     * setCtatname doesn't change a letter that was already computed.
     */
    private transient String alphabet;
    private transient boolean isSelect;
    private transient boolean nonEnable;

    public String getAlphabet() {
        // The name is chosen in priority order: ctatname when non-empty, else remark when
        // non-empty, else uname. With ctatname empty, remark "Li" and uname "li88", the name is
        // "Li".
        if (alphabet == null) {
            String name = TextUtils.isEmpty(ctatname) ? (TextUtils.isEmpty(remark) ? uname : remark) : ctatname;
            String unamePinYing = FunctionPingYing.getPingYingString(name);
            // Only a first converted character from A to Z or a to z is kept, upper-cased, so a
            // converted string starting with "l" yields "L". Anything else, such as a leading
            // digit, yields "*".
            if ((unamePinYing.charAt(0) >= 'A' && unamePinYing.charAt(0) <= 'Z') || (unamePinYing.charAt(0) >= 'a' && unamePinYing.charAt(0) <= 'z')) {
                alphabet = String.valueOf(unamePinYing.charAt(0)).toUpperCase();
            } else {
                alphabet = "*";
            }
        }
        return alphabet;
    }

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

    public int getUid() {
        return uid;
    }


    public String getUname() {
        return uname;
    }


    public int getSex() {
        return sex;
    }


    public String getLocation() {
        return location;
    }


    public int getProvince() {
        return province;
    }


    public int getCity() {
        return city;
    }


    public int getArea() {
        return area;
    }

    public String getIntro() {
        return intro;
    }


    public AvatarBean getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }


    public int getSpace_privacy() {
        return space_privacy;
    }


    public String getYtx_group() {
        return ytx_group;
    }


    public List<ModelUser.UserSign> getGroup() {
        return group;
    }

    /**
     * isSelect and nonEnable start false and change only through setSelect and setNonEnable.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isNonEnable() {
        return nonEnable;
    }

    public void setNonEnable(boolean nonEnable) {
        this.nonEnable = nonEnable;
    }

    public UserLvl getUser_lvl() {
        return user_lvl;
    }


    /**
     * Fixed values: this returns false and getUserface returns null, independent of the contact's
     * fields.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Each avatar size is a separate string with its own getter and setter; none is derived from
     * another.
     */
    public static class AvatarBean implements Serializable {

        private String avatar_original;
        private String avatar_big;
        private String avatar_middle;
        private String avatar_small;
        private String avatar_tiny;

        public String getAvatar_original() {
            return avatar_original;
        }

        public void setAvatar_original(String avatar_original) {
            this.avatar_original = avatar_original;
        }

        public String getAvatar_big() {
            return avatar_big;
        }

        public void setAvatar_big(String avatar_big) {
            this.avatar_big = avatar_big;
        }

        public String getAvatar_middle() {
            return avatar_middle;
        }

        public void setAvatar_middle(String avatar_middle) {
            this.avatar_middle = avatar_middle;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public String getAvatar_tiny() {
            return avatar_tiny;
        }

        public void setAvatar_tiny(String avatar_tiny) {
            this.avatar_tiny = avatar_tiny;
        }
    }

}
