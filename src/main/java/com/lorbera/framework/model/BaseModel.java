/*
 * Common Serializable root, so models can travel in Intents and Bundles.
 */
package com.lorbera.framework.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
