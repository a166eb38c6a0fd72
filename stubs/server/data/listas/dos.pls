[playlist]
NumberOfEntries=1
File1=http://localhost:18080/radio/dos.mp3
Title1=FM Dos
Length1=-1
Version=2
