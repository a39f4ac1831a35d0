package com.altador.platform.data;

import java.util.ArrayList;
import java.util.List;

public final class MiscInfo {

    public final List<String> resourcePacks = new ArrayList<>();

    /** Set when a screenshot was taken. */
    public boolean screenshotTaken;
    public String screenshotName = "";
}
