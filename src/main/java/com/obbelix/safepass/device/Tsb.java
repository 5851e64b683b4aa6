/*
 * Subclass with no state or behavior of its own; both constructors only forward their arguments to
 * ThermalSensingSolution.
 */
package com.obbelix.safepass.device;

public class Tsb  extends ThermalSensingSolution{

    public Tsb(String name, String address, String key)
    {
        super( name, address, key);

    }
    public Tsb(String formatedInfo)
    {
        super( formatedInfo );
    }
}
