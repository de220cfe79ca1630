[{"showrate":0,"adspriority":1,"forcetotap":0,"showpopup":0,"extraparameter":1}]
