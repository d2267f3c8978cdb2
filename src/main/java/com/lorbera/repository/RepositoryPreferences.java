/*
 * Stores and reads two repository filter objects in shared preferences. The conditions cache goes
 * through the inherited get and set helpers. The lesson condition is also written with set, but it
 * is read back by parsing the raw stored string with Gson.
 */
package com.lorbera.repository;

import com.google.gson.Gson;
import com.lorbera.framework.BasePreferences;
import com.lorbera.repository.model.LessonConditionModel;
import com.lorbera.repository.model.RepositoryConditionsCacheModel;

public class RepositoryPreferences extends BasePreferences {

	// 筛选条件缓存
	public static RepositoryConditionsCacheModel getRepositoryConditionsCache() {
		return get("repository_conditions_cache", RepositoryConditionsCacheModel.class);
	}

	public static void setRepositoryConditionsCache(RepositoryConditionsCacheModel iCache) {
		set("repository_conditions_cache", iCache);
	}

//课程缓存 -筛选条件
	public static void setRepositoryCondition(LessonConditionModel conditionModel) {
		set("repository_conditionm",conditionModel);
	}
	/**
	 * Returns null when the key is absent, because Gson returns null for a null string. It also
	 * returns null when reading or parsing throws, since the empty catch leaves conditionModel at
	 * its initial null.
	 */
	public static LessonConditionModel  getRepositoryCondition() {
		LessonConditionModel conditionModel = null;
		try {
			String s = getPrefs().getString("repository_conditionm", null);

			conditionModel = new Gson().fromJson(s, LessonConditionModel.class);
		}catch (Exception e){

		}
		return conditionModel;

	}


}
