package com.mivaro.oneplayer.utils.basemode;

import java.io.Serializable;

/**
 * Base of the SDK's plain data models.
 */
public class BaseModel implements Serializable {
}
