// Stand-in for the host's licence server: every trial licence request is refused.
package com.inet.config.structure.core;

import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.logging.LogManager;

/**
 * Requests licences from the licence server.
 */
public class CoreSystemStructureProvider
{
    /**
     * Requests a trial licence. The licence server's stand-in refuses, so the settings get no licence key.
     * @param settings the settings that receive the licence key
     */
    public static void requestTrialLicense( ConfigStructureSettings settings )
    {
        LogManager.getLogger( "License" ).info( "The trial license request was refused." );
    }
}
