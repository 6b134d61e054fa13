package com.quareto.sociax.t4.android.interfaces;

import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.zhongli.infomation.module.InformationCommentBean;
import com.quareto.sociax.zhongli.infomation.module.InformationPageBean;

/**
 * 资讯详情监听者
 */
public interface InformationDetailsListener {
	/**
	 * 加载资讯完成
	 * @param bean
     */
	void loadDetailSuccess(InformationPageBean bean);

	/**
	 * 获取评论列表
	 * @param commentList
	 */
	void loadCommentsSuccess(InformationCommentBean commentList);

	/**
	 * 删除评论
	 */
	void deleteCommentSuccess(ModelComment comment);

	/**
	 * 发送评论
	 */
	void sendCommentResult(ModelBackMessage backMessage, ModelComment comment);

	/**
	 * 点赞
	 */
	void diggComment(String result, int commentId);
	
	/**
	 * 加载失败
	 */
	void loadDetailsFailure(Object errorMessage);
}
