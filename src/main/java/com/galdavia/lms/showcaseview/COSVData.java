package com.galdavia.lms.showcaseview;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * One step of a guided tour: the view it points at, its title and explanation, and the
 * visibility (a View constant) of the step's button.
 */
public class COSVData {

    private final Target target;
    private final String title;
    private final String content;
    private final int buttonVisibility;

    public COSVData(Target target, String title, String content, int buttonVisibility) {
        this.target = target;
        this.title = title;
        this.content = content;
        this.buttonVisibility = buttonVisibility;
    }

    public Target getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getButtonVisibility() {
        return buttonVisibility;
    }
}
