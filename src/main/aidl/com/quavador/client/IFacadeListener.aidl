package com.quavador.client;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.speech.SpeechReadyInfo;

/**
 * Callbacks from the speech service to one client, relayed by AIServiceClient to its SpeechListener.
 */
oneway interface IFacadeListener {
    void onReadyForSpeech(in SpeechReadyInfo info);
    void onInit(int status);
    void onBeginningOfSpeech();
    void onEndOfSpeech();
    void onResult(in AIResult result);
    void onRmsChanged(float rmsdB);
    void onError(in AIError error);
    void onBufferReceived(in byte[] buffer, long energy);
    void onEvent(int type, in Map event);
}
