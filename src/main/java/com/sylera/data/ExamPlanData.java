/*
 * Carries one exam plan entry (exam name, exam start time and application start time, all strings)
 * and can be written into and rebuilt from a Parcel, so it can travel in Intents or Bundles.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.sylera.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：考试计划数据格式
 */
public class ExamPlanData implements Parcelable {

    private String examName;
    private String examStartTime;
    private String applyStartTime;

    public ExamPlanData() {
    }

    /**
     * Reads the three strings in exactly the order writeToParcel wrote them, so adding or
     * reordering a field means changing both places together.
     */
    protected ExamPlanData(Parcel in) {
        examName = in.readString();
        examStartTime = in.readString();
        applyStartTime = in.readString();
    }

    public static final Creator<ExamPlanData> CREATOR = new Creator<ExamPlanData>() {
        @Override
        public ExamPlanData createFromParcel(Parcel in) {
            return new ExamPlanData(in);
        }

        @Override
        public ExamPlanData[] newArray(int size) {
            return new ExamPlanData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(examName);
        dest.writeString(examStartTime);
        dest.writeString(applyStartTime);
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamStartTime() {
        return examStartTime;
    }

    public void setExamStartTime(String examStartTime) {
        this.examStartTime = examStartTime;
    }

    public String getApplyStartTime() {
        return applyStartTime;
    }

    public void setApplyStartTime(String applyStartTime) {
        this.applyStartTime = applyStartTime;
    }
}
