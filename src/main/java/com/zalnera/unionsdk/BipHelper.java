package com.zalnera.unionsdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The serial numbers of the open streams, for the playback reports.
 */
public class BipHelper {
    public static final Collection<String> serialNumList = Collections.synchronizedList(new ArrayList<String>());
}
