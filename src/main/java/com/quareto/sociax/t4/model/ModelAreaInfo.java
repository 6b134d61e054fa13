/*
 * Builds an area record from one JSON object. It reads optional area_id and pid strings and a
 * required title. The title goes to the inherited name, sort-letter and pinyin setters.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.t4.android.function.FunctionPingYing;

import java.io.Serializable;

import org.json.JSONObject;

public class ModelAreaInfo extends ModelCityInfo implements Serializable {

	private String area_id;
	private String pid;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public ModelAreaInfo(JSONObject object) {
		try {
			if (object.has("area_id")) {
				setArea_id(object.getString("area_id"));
			}
			// getString throws when title is absent; the catch below then leaves name, sort
			// letters, pinyin and pid unset, though area_id may already be stored.
			String name = object.getString("title");
			setName(name);
			// Full-width spaces are stripped only for the letter and pinyin conversions, so the
			// stored name keeps them.
			setSortLetters(FunctionPingYing.sortFirstLetters(name.replaceAll(
					"　", "")));
			String pinyin = FunctionPingYing.getPingYingString(name
					.replaceAll("　", ""));
			setName_pinyin(pinyin);
			if(object.has("pid")){
				setPid(object.getString("pid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
