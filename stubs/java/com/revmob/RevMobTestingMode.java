/* Stand-in for the RevMob ad SDK's testing modes (see RevMob). */
package com.revmob;

public enum RevMobTestingMode {
	WITH_ADS
}
