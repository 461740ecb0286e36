/*
 * A configuration item whose value is a Freq. set reads one config line, decrypts its value field
 * and parses it with the Freq text constructor. get writes the value back through Freq.toString
 * and encryption, and checkValue enforces nullability and bounds.
 */
package com.norrolix.agent.shared;

import com.norrolix.common.util.config.Config;

import java.util.ArrayList;
import java.util.List;

public class FreqItem extends Config.Item<Freq> {
    private static final long serialVersionUID = -5450362075028315179L;

    public Integer minValue;
    public Integer maxValue;

    public FreqItem() {
    }

    /**
     * The int array is wrapped in a Freq immediately, so a null or empty array becomes a disabled
     * single-zero value rather than a null one.
     */
    public FreqItem(Config owner, String group, String name, int[] value, Integer minValue, Integer maxValue, boolean nullable, String desc) {
        super(owner, group, name, new Freq(value), null, null, null, nullable, null, null, null, null, desc);

        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public FreqItem(Config owner, String group, String name, int[] value, Integer minValue, Integer maxValue, boolean nullable, Integer iinfo, String desc) {
        super(owner, group, name, new Freq(value), null, null, null, nullable, null, null, iinfo, null, desc);

        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void set(List<String> configLines, int start, int end, Config.Line current) {
        String configLine = Config.nextConfigLine(configLines, start, end, current);
        String[] nevd = Config.splitConfigLine(configLine);

        // Index 2 of the split line holds the stored value text, which is decrypted with this
        // item's engine before parsing.
        String value = this.config.decrypt(nevd[2], this.engine);
        this.value = new Freq(value);
    }

    public List<String> get(String... excludes) {
        List<String> configLines = new ArrayList<String>();

        String value = this.value.toString();
        value = this.config.encrypt(value, this.engine);
        // Yields exactly one line, holding the name, engine, encrypted bracketed value and
        // description.
        configLines.add(format(this.name, this.engine, value, this.desc));

        return configLines;
    }

    @Override
    public void checkValue() {
        if ((this.value == null || this.value.freqs.length == 0) && !this.nullable) {
            throw new RuntimeException("check value fail: can not be null");
        }

        // Bounds apply only to the frequency in element 0, and only when it is positive, so a
        // disabled value of 0 passes whatever minValue is; e.g. min 10 rejects {5} but accepts
        // {0}.
        if (this.minValue != null && this.value.freqs.length > 0 && this.value.freqs[0] > 0 && this.value.freqs[0] < this.minValue) {
            throw new RuntimeException("check value fail: less than min value");
        }
        if (this.maxValue != null && this.value.freqs.length > 0 && this.value.freqs[0] > 0 && this.value.freqs[0] > this.maxValue) {
            throw new RuntimeException("check value fail: more than max value");
        }
    }

}
