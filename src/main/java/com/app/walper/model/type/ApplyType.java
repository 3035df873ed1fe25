package com.app.walper.model.type;

import java.io.Serializable;

public enum ApplyType implements Serializable {
    HOME,
    LOCK,
    BOTH
}
