package net.dalnono.dview.backend.config;

/**
 * Type of netcam
 */
public enum NetcamType
{
    /**
     * Axis netcam.
     */
    AXIS,
    /**
     * PAN WVNM100 netcam.
     */
    PAN_WVNM100,
    /**
     * Moxa VPort netcam encoder.
     */
    MOXA_VPORT_1,
    /**
     * Moxa VPort netcam encoder.
     */
    MOXA_VPORT_2,
    /**
     * Moxa VPort netcam encoder.
     */
    MOXA_VPORT_3,
    /**
     * Moxa VPort netcam encoder.
     */
    MOXA_VPORT_4,
    
    /**
     * Other brand netcam.
     */
    OTHER
}
