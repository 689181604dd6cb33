// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description): a text drawn at the bottom right of the
// chart when enabled and not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
