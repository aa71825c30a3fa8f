package com.mivaro.oneplayer.control.control;

import com.mivaro.oneplayer.control.control.own.ControlCore;

/**
 * Makes the control behind a bridge: the SDK's own control hub.
 */
public class ControlFactory {

    public static IControl createControl(ControlParam param) {
        return new ControlCore(param);
    }
}
