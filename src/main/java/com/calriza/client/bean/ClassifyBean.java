/*
 * Gson target of the category reply: a status, then a list of big categories, each holding its own
 * small ones. AdapterLeft and AdapterRight both bind ClassificationData lists, and the right
 * column sends the big and small ids together when a small category is tapped.
 */
package com.calriza.client.bean;

import java.util.List;

/**
 * Reply of the category endpoint (CLASSALL): the big categories, each with its small ones.
 */
public class ClassifyBean {

    private boolean status;
    private List<ClassificationData> classificationDatas;

    public boolean isStatus() {
        return status;
    }

    public List<ClassificationData> getClassificationDatas() {
        return classificationDatas;
    }

    /**
     * A big category.
     */
    public static class ClassificationData {
        private String bigClassificationId;
        private String bigClassificationName;
        /**
         * AdapterRight iterates this directly, so each big category needs a list here, which may
         * be empty.
         */
        private List<SmallClassification> smallClassifications;

        public String getBigClassificationId() {
            return bigClassificationId;
        }

        public String getBigClassificationName() {
            return bigClassificationName;
        }

        public List<SmallClassification> getSmallClassifications() {
            return smallClassifications;
        }
    }

    /**
     * A small category within a big one.
     */
    public static class SmallClassification {
        /**
         * Passed as "smallId" when the small category is tapped in AdapterRight.
         */
        private String smallClassificationId;
        private String smallClassificationName;

        public String getSmallClassificationId() {
            return smallClassificationId;
        }

        public String getSmallClassificationName() {
            return smallClassificationName;
        }
    }
}
