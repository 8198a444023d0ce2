package com.quavador.speech;

parcelable SpeechReadyInfo;
