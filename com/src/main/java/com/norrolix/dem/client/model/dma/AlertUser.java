/*
 * Declares an empty class with no fields or methods.
 */
package com.norrolix.dem.client.model.dma;

public class AlertUser {
}
