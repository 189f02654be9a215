package com.pellevia.photoalbum.pelleviaUser.utils.display;

/**
 * Where a guide's bubble stands beside its target.
 */
public final class GuideViewConfig {

    public enum Direction {
        LEFT, RIGHT
    }

    /** A guide's settings handed over in one piece (GuideView.setConfig). */
    public static class Builder {
        Direction direction;
    }

    private GuideViewConfig() {
    }
}
