package com.quareto.sociax.zhongli.infomation.module.callback;

/**
 * 网络请求接口回调
 */

public interface ZhongliNetCallBack {
    /** 返回成功数据接口*/
    void onSuccess(String str);
    /** 返回错误数据接口*/
    void onError(String str);
    /** 返回完成数据接口*/
    void onComplete();
}
