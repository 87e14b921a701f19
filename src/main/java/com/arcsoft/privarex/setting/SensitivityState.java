package com.arcsoft.privarex.setting;

// Previous values, kept so that a failed change can be rolled back
class SensitivityState {
    final NightVisionSensitivityFragment owner;
    int savedLevel;
    int savedOpen;
    int savedClose;
    int savedStatus;

    SensitivityState(NightVisionSensitivityFragment owner) {
        this.owner = owner;
        // The -1 default means "no level", matching the fragment's initial sensitivityLevel.
        savedLevel = -1;
    }
}
