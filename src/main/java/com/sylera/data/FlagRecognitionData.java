/*
 * Wraps one list of FlagRecognitionDataMarklist entries, which is stored and returned as the same
 * reference without copying.
 */
package com.sylera.data;

import java.util.List;

public class FlagRecognitionData {

    private List<FlagRecognitionDataMarklist> marklist;

    public List<FlagRecognitionDataMarklist> getMarklist() {
        return marklist;
    }

    public void setMarklist(List<FlagRecognitionDataMarklist> marklist) {
        this.marklist = marklist;
    }
}
