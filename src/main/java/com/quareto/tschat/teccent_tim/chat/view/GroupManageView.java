/*
 * Empty interface for a group management view that declares no methods.
 */
package com.quareto.tschat.teccent_tim.chat.view;

public interface GroupManageView{

}
