package net.dalnono.dview;

public class Splash 
{  
    public static void main(String[] args) 
    {
      // Create and display the splash window, meanwhile the main class is loading
      SplashWindow.splash(Splash.class.getResource("images/splash.gif"));
      // DView is loaded by name, so the splash stays up while its classes load. The splash is
      // closed once that main returns.
      SplashWindow.invokeMain("net.dalnono.dview.DView", args);
      SplashWindow.disposeSplash();
    }
}
