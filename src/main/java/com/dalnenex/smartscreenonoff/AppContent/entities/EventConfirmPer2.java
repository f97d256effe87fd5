package com.dalnenex.smartscreenonoff.AppContent.entities;

/**
 * Posted by AccessPerActivity when the user confirms the permission screen.
 */
public class EventConfirmPer2 {
}
