/*
 * Three-level tree from ApiOther.getZtreeSchool. Each top entry holds its areas, and each area
 * holds its schools.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 省份 → 地区 → 学校 (ApiOther.getZtreeSchool)
 */
public class ZtreeRegionModel {

    private int id;
    private String name;
    /**
     * The second level of the tree: the areas under this top entry.
     */
    private List<AreaBean> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaBean> getChildren() {
        return children;
    }

    /**
     * The middle level: one area, with its schools in children.
     */
    public static class AreaBean {
        private int id;
        private String name;
        private List<SchoolBean> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SchoolBean> getChildren() {
            return children;
        }
    }

    /**
     * The leaf level: one school with no children list. Its id is an int, unlike the String ids
     * used by most models in this package.
     */
    public static class SchoolBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
