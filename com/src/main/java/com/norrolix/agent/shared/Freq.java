/*
 * Holds a frequency built from an integer array or from its bracketed text form. The first element
 * is the frequency, and up to six more elements give an optional start date. reset derives freq,
 * startDate and type from the array. toString prints the array in the same bracketed form that the
 * String constructor reads back, so the two round-trip.
 */
package com.norrolix.agent.shared;

import com.norrolix.common.cutil.CStringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class Freq implements Serializable {
    private static final long serialVersionUID = 5497137732275496364L;

    public static final int TYPE_DISABLE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_CUSTOM = 2;

    /**
     * Starts disabled with a single zero element, which is the same state reset produces for a
     * null or empty array.
     */
    public int type = TYPE_DISABLE;
    public int freq = 0;
    public Date startDate = null;
    public int[] freqs = new int[1];

    public Freq() {
    }

    public Freq(int[] freqs) {
        this.reset(freqs);
    }

    /**
     * Only text wrapped in square brackets is parsed, e.g. "[30, 5]" gives {30, 5}; other text, or
     * null, leaves the array null so reset falls back to the disabled default. Non-integer
     * elements, including the empty content of "[]", make Integer.valueOf throw
     * NumberFormatException.
     */
    public Freq(String sfreqs) {
        int[] freqs = null;
        if (CStringUtil.isNotEmpty(sfreqs)) {
            if (sfreqs.startsWith("[") && sfreqs.endsWith("]")) {
                sfreqs = sfreqs.substring(1, sfreqs.length() - 1);
                String[] strs = sfreqs.split(",");
                freqs = new int[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    freqs[i] = Integer.valueOf(strs[i].trim());
                }
            }
        }

        this.reset(freqs);
    }

    /**
     * Keeps the given array itself rather than a copy. Missing date parts default to month 1, day
     * 1 and zero time, elements past the seventh are ignored, and a negative frequency is clamped
     * to zero.
     */
    public void reset(int[] freqs) {
        if (freqs == null || freqs.length == 0) {
            freqs = new int[1];
        }
        this.freqs = freqs;

        switch (freqs.length) {
            case 1:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = null;
                break;
            case 2:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = toDate(freqs[1], 1, 1, 0, 0, 0);
                break;
            case 3:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = toDate(freqs[1], freqs[2], 1, 0, 0, 0);
                break;
            case 4:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = toDate(freqs[1], freqs[2], freqs[3], 0, 0, 0);
                break;
            case 5:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = toDate(freqs[1], freqs[2], freqs[3], freqs[4], 0, 0);
                break;
            case 6:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = toDate(freqs[1], freqs[2], freqs[3], freqs[4], freqs[5], 0);
                break;
            default:
                this.freq = (freqs[0] < 0 ? 0 : freqs[0]);
                this.startDate = toDate(freqs[1], freqs[2], freqs[3], freqs[4], freqs[5], freqs[6]);
                break;
        }

        // Worked: {30} gives TYPE_NORMAL, {30, y, m} gives TYPE_CUSTOM with a start date, and {0,
        // ...} or {-5} gives TYPE_DISABLE even when a date is present.
        if (this.freq <= 0) {
            this.type = TYPE_DISABLE;
        } else if (this.startDate != null) {
            this.type = TYPE_CUSTOM;
        } else {
            this.type = TYPE_NORMAL;
        }
    }

    @Override
    public String toString() {
        return Arrays.toString(this.freqs);
    }

    /**
     * java.util.Date counts years from 1900 and months from zero, hence the offsets; the result is
     * in the local time zone, and out-of-range parts roll over leniently.
     */
    private Date toDate(int year, int month, int day, int hour, int minute, int second) {
        return new Date(year - 1900, month - 1, day, hour, minute, second);
    }

}
